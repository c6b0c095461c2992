package com.obdavio.videer.model;

/**
 * 收藏model
 */
public class CollectionModel {
}
