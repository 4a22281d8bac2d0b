// Stand-in for the host IDE framework: a button of a form.
package com.m7.wide.mldoc.elemkit;

public interface ButtonElem {
	int getButtonType();
	String getLabel();
}
