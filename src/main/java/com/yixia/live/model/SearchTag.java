/*
 * Declares an empty type with no fields, constructors or methods.
 */
package com.yixia.live.model;

public class SearchTag {

}
