/*
 * Models the Struts form tag in an editor document and declares at most one variable, the form
 * bean bound to the tag's action. The action attribute is resolved to an action mapping in the
 * compound Struts config of the page's module, and the mapping's bean name then leads to a
 * form-bean definition. getFormBeanVar builds the variable lazily and caches it, along with the
 * URL of the config document that defined the bean. invalidateCache drops the cached variable, and
 * so does fileChanged when that config file changes, so the next call rebuilds it.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.elemkit.FormElem;
import com.m7.wide.mldoc.elemkit.VarDeclarationElem;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.config.ActionElem;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.config.StrutsConfigDoc;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.Variable;
import com.m7.wide.webapp.WebApp;

import java.net.URL;

public class StrutsFormElem extends TagElem implements VarDeclarationElem, FormElem {

    /**
     * Cached form-bean variable; null means either not computed yet or no bean found, and in the
     * latter case each call recomputes it.
     */
    private Variable mFormBeanVar;
    /**
     * URL of the config document whose form-bean definition produced mFormBeanVar; fileChanged
     * compares incoming URLs against it.
     */
    private URL mFormBeanStrutsConfigUrl;

    public static final String ACTION_ATTR = "action";
    public static final String TAG_NAME = "form";

    public StrutsFormElem (Document doc) {
        super(doc);
    }

    public Variable getFormBeanVar () {
        if (mFormBeanVar == null) {
            mFormBeanVar = computeFormBeanVar();
        }
        return mFormBeanVar;
    }

    private Variable computeFormBeanVar() {
        // Cleared first so a URL from an earlier computation is not kept when this pass finds no
        // bean.
        mFormBeanStrutsConfigUrl = null;
        FormBeanElem formBean = getFormBean();
        if (formBean == null) { // set to null if no form bean
            return null;
        }
        DataType beanType = formBean.getDataType();
        mFormBeanStrutsConfigUrl = formBean.getDocument().getDocumentUrl();
        // The variable takes the bean's name and data type, uses the TAG kind and is marked not
        // scriptable.
        Variable var = new Variable(formBean.getFormBeanName(), beanType, Variable.TAG);
        var.setScriptable(false);
        return var;
    }

    public FormBeanElem getFormBean () {
        WebApp webapp = getDocument().getWebApp();
        StrutsPlugin plugin = (StrutsPlugin) webapp.getPlugin("com.m7.webapp.plugin.struts");
        String moduleName = plugin.getModuleName(getDocument().getDocumentUrl());
        CompoundStrutsConfigDoc compoundConfig = plugin.getCompoundStrutsConfig(moduleName);
        // Reuses the config already fetched above instead of looking it up again as the public
        // getActionElem would.
        ActionElem actionElem = getActionElem(compoundConfig);
        if (actionElem == null) { // set to null if no action ...
          return null;
        }
        String beanName = actionElem.getFormBeanName();
        if (beanName == null) {
            return null;
        }
        // The raw action attribute, not the mapping name derived from it, goes to the runtime
        // bean-name resolution together with the matched action.
        String actionPath = ElementUtil.getFixedAttrValue(this, ACTION_ATTR);
        return compoundConfig.getRuntimeFormBeanName(actionElem, beanName, actionPath);
    }

    /**
     * Public entry that resolves the plugin, module and compound config itself before doing the
     * same lookup getFormBean starts with.
     */
    public ActionElem getActionElem () {
        WebApp webapp = getDocument().getWebApp();
        StrutsPlugin plugin = (StrutsPlugin) webapp.getPlugin("com.m7.webapp.plugin.struts");
        String moduleName = plugin.getModuleName(getDocument().getDocumentUrl());
        CompoundStrutsConfigDoc compoundConfig = plugin.getCompoundStrutsConfig(moduleName);
        return getActionElem(compoundConfig);
    }

    private ActionElem getActionElem(CompoundStrutsConfigDoc compoundConfig) {
        String actionPath = ElementUtil.getFixedAttrValue(this, ACTION_ATTR);
        // A missing or empty action attribute yields null without consulting the config.
        if (actionPath == null || actionPath.length() == 0) {
            return null;
        } else {
            if (compoundConfig == null) {
                return null;
            } else {
                // The attribute value is first converted to an action-mapping name, and that name
                // is what gets matched.
                actionPath = StrutsConfigDoc.getActionMappingName(actionPath);
                return compoundConfig.getMatchingActionElem(actionPath);
            }
        }
    }

    /**
     * Either 0 or 1, depending on whether a form bean could be resolved.
     */
    public int getCountVariables() {
        if (getFormBeanVar() == null) {
            return 0;
        }
        return 1;
    }

    /**
     * Only index 0 maps to a variable; any other index returns null.
     */
    public Variable getVariable(int index) {
        if (index == 0) {
            return getFormBeanVar();
        }
        return null;
    }

    /**
     * Returns flags: 2 is set when the cached bean variable was dropped because its defining
     * config file changed, OR'ed with the superclass flags; for example, a superclass result of 1
     * becomes 3.
     */
    public int fileChanged(URL url) {
        int action = 0;

        if (mFormBeanVar != null) {
            if (mFormBeanStrutsConfigUrl != null && url.equals(mFormBeanStrutsConfigUrl)) {
                mFormBeanVar = null;
                action = 2;
            }
        }
        action |= super.fileChanged(url);
        return action;
    }

    protected void invalidateCache(boolean invalidateAttrValuesCache) {
        // Cleared before delegating so the bean variable is rebuilt on next access together with
        // the other cached state.
        mFormBeanVar = null;
        super.invalidateCache(invalidateAttrValuesCache);
    }
}
