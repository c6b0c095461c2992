package com.obdavio.videer.model;

/**
 * The answer to a verification code request: only its header.
 */
public class PhoneCodeModel extends BaseModel {
}
