package com.gardatra.user.domain;

/**
 * Has no fields: Config keeps one, and nothing fills or reads it.
 */
public class UserInfo {
}
