/*
 * Model class with no fields or methods, so instances carry no data.
 */
package com.obdavio.videer.model;

public class CollectionItemModel {
}
