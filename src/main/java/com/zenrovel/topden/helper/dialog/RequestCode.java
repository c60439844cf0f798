/*
 * Method annotation holding a single int, kept at runtime so reflection can read it while the app
 * runs.
 */
package com.zenrovel.topden.helper.dialog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface RequestCode {

  int value();

}
