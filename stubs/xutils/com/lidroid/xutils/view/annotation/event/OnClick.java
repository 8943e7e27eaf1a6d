// Stand-in for xUtils' OnClick annotation: marks a public method (one View parameter) that
// ViewUtils.inject binds to the clicks of the view with the given id.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	/** View id. */
	int value();
}
