/*
 * Declares an empty class with no fields or methods, so it carries only its type.
 */
package com.gardatra.user.domain;

public class UserPhotosList {
}
