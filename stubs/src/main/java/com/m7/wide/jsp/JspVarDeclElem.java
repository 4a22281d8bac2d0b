// Stand-in for the host IDE framework: a tag that declares a scripting variable (id, and type or class).
package com.m7.wide.jsp;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.elemkit.VarDeclarationElem;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.Variable;

public class JspVarDeclElem extends TagElem implements VarDeclarationElem {
	public JspVarDeclElem(Document doc) {
		super(doc);
	}

	public int getCountVariables() {
		return ElementUtil.getFixedAttrValue(this, "id") == null ? 0 : 1;
	}

	public Variable getVariable(int index) {
		String id = ElementUtil.getFixedAttrValue(this, "id");
		if (index != 0 || id == null) return null;
		String type = ElementUtil.getFixedAttrValue(this, "type");
		if (type == null) type = ElementUtil.getFixedAttrValue(this, "classname");
		if (type == null) type = ElementUtil.getFixedAttrValue(this, "class");
		DataType dt = type == null ? DataType.getUnspecifiedType() : getDocument().getWebApp().getDataType(type, null);
		return new Variable(id, dt, Variable.PAGE);
	}
}
