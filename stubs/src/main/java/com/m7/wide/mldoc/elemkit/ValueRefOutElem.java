// Stand-in for the host IDE framework: a tag that writes a value on the page (its name and property).
package com.m7.wide.mldoc.elemkit;

public interface ValueRefOutElem extends ValueRefElem {
}
