// Stand-in for the host IDE framework: a select of a form.
package com.m7.wide.mldoc.elemkit;

public interface SelectElem {
	int getRenderingSize();
}
