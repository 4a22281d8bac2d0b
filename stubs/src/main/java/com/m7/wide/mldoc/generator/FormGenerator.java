// Stand-in for the host IDE framework: makes a form's fragment from the fields chosen for it.
package com.m7.wide.mldoc.generator;

import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.webapp.ValueReference;

public abstract class FormGenerator {
	/** A field to make: the bean property it shows and its input kind. */
	public static class InputFieldGenInfo {
		public static final int TEXT = 1, TEXTAREA = 2, PASSWORD = 3, CHECKBOX = 4, SELECT = 5, RADIO = 6, MULTIBOX = 7, LIST = 8;

		private ValueReference mValRef;
		private int mInputType;
		private boolean mMultiple;

		public InputFieldGenInfo(ValueReference valRef, int inputType, boolean multiple) {
			mValRef = valRef;
			mInputType = inputType;
			mMultiple = multiple;
		}

		public ValueReference getValRef() { return mValRef; }
		public int getInputType() { return mInputType; }
		public boolean isMultiple() { return mMultiple; }
	}

	private TagElem mFormTag;
	private InputFieldGenInfo[] mInputFields;
	private String mName;

	public FormGenerator(TagElem formTag, InputFieldGenInfo[] inputFields, String name) {
		mFormTag = formTag;
		mInputFields = inputFields;
		mName = name;
	}

	public TagElem getFormTag() { return mFormTag; }
	public InputFieldGenInfo[] getInputFields() { return mInputFields; }
	public String getName() { return mName; }

	public abstract DocFragmentElem getFragment();
}
