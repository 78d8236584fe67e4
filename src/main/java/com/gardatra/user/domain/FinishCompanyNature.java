package com.gardatra.user.domain;

/**
 * Has no fields: Config keeps a list of them, and nothing fills or reads it.
 */
public class FinishCompanyNature {
}
