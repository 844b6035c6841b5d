/*
 * Marker annotation with no elements, kept at runtime and allowed only on methods, so reflection
 * can detect the methods that carry it.
 */
package me.Quarilor.TradeMe.commands;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TradeMeCommand {

}
