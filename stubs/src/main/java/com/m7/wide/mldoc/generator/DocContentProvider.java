// Stand-in for the host IDE framework: what a plug-in adds to pages the host generates (nothing by default).
package com.m7.wide.mldoc.generator;

public class DocContentProvider {
}
