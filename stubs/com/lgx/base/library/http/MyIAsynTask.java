/*
 * Stand-in for the maker's base library (com.lgx.base.library), which no registry serves: the task
 * interface that the app's own MyIAsynTask extends with its callbacks.
 */
package com.lgx.base.library.http;

public interface MyIAsynTask {
}
