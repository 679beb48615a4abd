/*
 * Stand-in for xUtils 2's database helper (com.lidroid.xutils), which no registry serves: only the
 * type that Player declares a field of; nothing calls it.
 */
package com.lidroid.xutils;

/**
 * Empty here, unlike xUtils, whose DbUtils offers create factories and database methods.
 */
public class DbUtils {
}
