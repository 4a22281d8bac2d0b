package com.m7.wide.struts.config;

/**
 * Struts' own action-path wildcard matcher ('*' within a segment, '**' across segments, '\'
 * escapes), so paths match as the running application matches them.
 */
class WildcardHelper extends org.apache.struts.util.WildcardHelper {
}
