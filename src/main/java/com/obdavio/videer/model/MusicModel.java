package com.obdavio.videer.model;

/**
 * The music list answer; nothing in the app reads more than its header.
 */
public class MusicModel extends BaseModel {
}
