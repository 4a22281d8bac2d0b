// Stand-in for the host IDE framework: a radio button of a form (marker).
package com.m7.wide.mldoc.elemkit;

public interface RadioElem {
}
