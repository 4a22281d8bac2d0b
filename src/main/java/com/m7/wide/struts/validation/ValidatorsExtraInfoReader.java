/*
 * Reads the validator extra-info XML at a URL into a map from validator name to
 * ValidatorElem.ValidatorExtraInfo, which holds a display name, a description and a variable list.
 * getValidatorsExtraInfo parses the document and calls parseVars for each validator element.
 * Display texts are resolved by MetaDataUtil against the validation resource bundle with the
 * owning plugin's loader.
 */
package com.m7.wide.struts.validation;

import com.m7.util.AbstractUrlReader;
import com.m7.util.XmlUtil;
import com.m7.wide.LogMgr;
import com.m7.wide.mldoc.MetaDataUtil;
import com.m7.wide.struts.resources.ResourceKeys;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class reads the extra information about validators from
 * the default.vei file.
 */

class ValidatorsExtraInfoReader extends AbstractUrlReader {

  public ValidatorsExtraInfoReader(URL url) {
    super(url);
  }

  public Map getValidatorsExtraInfo() {
    // Get the default validation extra info file.
    Element rootNode;
    // A parse failure is logged and an empty immutable map is returned instead of propagating, so
    // lookups by name then find nothing.
    try {
      rootNode = XmlUtil.parse(mUrl);
    }
    catch (IOException ex) {
      LogMgr.getUnhandledExceptionLogger().error("getValidatorsExtraInfo failed:", ex);
      return Collections.EMPTY_MAP;
    }

    // For each validator, read the extra info.
    NodeList validatorList = rootNode.getElementsByTagName("validator");
    int count = validatorList.getLength();
    Map map = new HashMap(count);
    for (int i = 0; i < count; i++) {
      Element validatorElem = (Element) validatorList.item(i);
      String validatorName = XmlUtil.getElemAttrValue(validatorElem, "name");
      // A validator without a name fails the assertion when assertions are on, and is otherwise
      // skipped.
      assert (validatorName != null);
      if (validatorName != null) {
        ValidatorElem.ValidatorExtraInfo vei = new ValidatorElem.ValidatorExtraInfo();
        vei.mDisplayName = MetaDataUtil.getRsrcText(XmlUtil.getFirstNamedElement(validatorElem, "display-name"),
                ResourceKeys.validationBaseName(), getOwnerPluginLoader());
        vei.mDescription = MetaDataUtil.getRsrcText(XmlUtil.getFirstNamedElement(validatorElem, "description"),
                ResourceKeys.validationBaseName(), getOwnerPluginLoader());
        vei.mVarsInfo = parseVars(validatorElem);
        // If two validators share a name, the later one replaces the earlier entry.
        map.put(validatorName, vei);
      }
    }
    return map;
  }

  private ValidatorVarInfo[] parseVars(Element validatorElem) {
    NodeList varList = validatorElem.getElementsByTagName("var");
    int count = varList.getLength();
    List varInfoList = new ArrayList(count);
    for (int i = 0; i < count; i++) {
      Element varElem = (Element) varList.item(i);
      String varName = XmlUtil.getElemAttrValue(varElem, "name");
      assert (varName != null);
      if (varName != null) {
        ValidatorVarInfo varInfo = new ValidatorVarInfo(varName);
        varInfo.setDisplayName(MetaDataUtil.getRsrcText(XmlUtil.getFirstNamedElement(varElem, "display-name"),
                ResourceKeys.validationBaseName(), getOwnerPluginLoader()));
        varInfo.setRequired(XmlUtil.getTagBoolValue(varElem, "required"));
        // The position is optional and stays -1 when absent; Integer.parseInt throws
        // NumberFormatException on non-numeric text, and nothing here catches it.
        String argPosStr = XmlUtil.getTagText(varElem, "default-arg-pos");
        if (argPosStr != null)
          varInfo.setDefaultArgPosition(Integer.parseInt(argPosStr));
        varInfoList.add(varInfo);
      }
    }
    // Returns an empty array, never null, when the validator has no named var elements.
    return (ValidatorVarInfo[]) varInfoList.toArray(new ValidatorVarInfo[varInfoList.size()]);
  }
}
