/*
 * Stand-in for xUtils 2's view injection (com.lidroid.xutils), which no registry serves:
 * the ids of the views whose clicks ViewUtils.inject hands to the method, as method(View).
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	/**
	 * Only value here; xUtils's OnClick also has parentId, defaulting to 0.
	 */
	int[] value();
}
