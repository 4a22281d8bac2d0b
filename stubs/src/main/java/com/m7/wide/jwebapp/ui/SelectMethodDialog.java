// Stand-in for the host IDE framework: picks a method of a class of the app.
package com.m7.wide.jwebapp.ui;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;

import com.m7.wide.dialog.ModalDialog;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.webapp.WebApp;

public class SelectMethodDialog extends ModalDialog {
	/** Which methods are offered. */
	public interface MethodFilter {
		boolean acceptMethod(Method method);
	}

	private JavaWebApp mWebApp;
	private MethodFilter mFilter;
	private List<Method> mMethods = new ArrayList<Method>();
	private JList<Object> mList = new JList<Object>();

	public SelectMethodDialog(WebApp webApp, Object owner) {
		mWebApp = (JavaWebApp) webApp;
		setTitle("Select a method");
		setContent(new JScrollPane(mList));
	}

	public void setMethodFilter(MethodFilter filter) {
		mFilter = filter;
	}

	/** Lists the public methods of the class, the given one selected. */
	public void initMethod(String className, String methodName, List params) {
		setClassName(className);
		for (Method m : mMethods) if (m.getName().equals(methodName)) mList.setSelectedValue(m, true);
	}

	/** Shows the methods of another class. */
	public void setClassName(String className) {
		mMethods.clear();
		Class cls = mWebApp.loadClass(className);
		if (cls != null) for (Method m : cls.getMethods()) if (mFilter == null || mFilter.acceptMethod(m)) mMethods.add(m);
		mMethods.sort((a, b) -> a.toString().compareTo(b.toString()));
		mList.setListData(mMethods.toArray());
	}

	public List<Method> getMethods() {
		return mMethods;
	}

	public void setSelectedMethod(Method m) {
		mList.setSelectedValue(m, true);
	}

	public Method getSelectedMethod() {
		return (Method) mList.getSelectedValue();
	}
}
