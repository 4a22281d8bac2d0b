// Stand-in for the host IDE framework: a check box of a form (marker).
package com.m7.wide.mldoc.elemkit;

public interface CheckBoxElem {
}
