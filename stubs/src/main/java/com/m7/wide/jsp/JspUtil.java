// Stand-in for the host IDE framework: JSP helpers.
package com.m7.wide.jsp;

import java.util.Arrays;
import java.util.List;

public class JspUtil {
	public static List<String> getJspFileExtensions() {
		return Arrays.asList("jsp", "jspf", "jspx");
	}
}
