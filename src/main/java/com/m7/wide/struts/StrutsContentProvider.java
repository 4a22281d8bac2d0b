package com.m7.wide.struts;

import com.m7.wide.mldoc.generator.DocContentProvider;

/**
 * The Struts plug-in's part in the pages the IDE generates; it adds nothing of its own.
 */
public class StrutsContentProvider extends DocContentProvider {
}
