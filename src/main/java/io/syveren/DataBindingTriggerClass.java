/*
 * Declares an empty public class with no fields or methods.
 */
package io.syveren;

public class DataBindingTriggerClass {
}
