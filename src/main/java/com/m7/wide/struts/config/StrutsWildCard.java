/*
 * Recognizes Struts wildcard action paths and fills "{n}" placeholders from a match. isMatching
 * compares literally when the pattern has no '*', otherwise through a WildcardHelper compiled from
 * the pattern; substitutePattern repeats that match to collect captured values in a map and passes
 * them to substitute, which rewrites each placeholder.
 */
package com.m7.wide.struts.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for Struts wildcard action paths and "{n}" pattern substitution.
 */
public class StrutsWildCard {
        /**
         * Needs a '{', at least one character, then a '}', so "{}" alone does not count.
         */
        static Pattern sPattern = Pattern.compile("\\{.+\\}");

        public static boolean hasPatternSubstitution(String string){
                if (string!=null && string.length()>=2 && string.indexOf('{')>=0){
                        Matcher matcher=sPattern.matcher(string);
                        return matcher.find();
                }
                return false;
        }

        public static boolean isMatching(String actionPath, String actionPattern) {
                if (actionPattern==null)
                        return false;
                // Without a '*' the pattern is compared literally, so a null path gives false.
                if (actionPattern.indexOf('*')<0) return actionPattern.equals(actionPath);
                WildcardHelper whc=new WildcardHelper();
                int pos[]=whc.compilePattern(actionPattern);

                // The captured values are discarded here; only whether the match succeeds matters.
                Map map = new HashMap();

                // Attempt to match against the derived pattern
                if (whc.match(map, actionPath, pos)) {
                        return true;
                }

        return false;
        }

        public static String substitutePattern(String substitutionPattern, String actionPattern, String actionPath) {

                // A path that does not match, or a pattern with no placeholder, leaves the
                // substitution pattern unchanged.
                if (!isMatching(actionPath, actionPattern)) return substitutionPattern;

                if (!hasPatternSubstitution(substitutionPattern)) return substitutionPattern;
                WildcardHelper whc=new WildcardHelper();
                int pos[]=whc.compilePattern(actionPattern);

                Map map = new HashMap();

                // Attempt to match against the derived pattern
                if (whc.match(map, actionPath, pos)) {
                        return substitute(substitutionPattern, map);
                }

                return substitutionPattern;
        }
                
        /**
         * Substitute together values in a String ("{n}" replacing with value for 'n').
         * @param val  The String to replace values in
         * @param vars The variables used to subsitute values with
         * @return The substituted values
         */
        protected static String substitute(String val, Map vars) {
                if (val == null) return null;

                // Stop unnecessary processing.
                if (val.indexOf("{") == -1) return val; 
                
                StringBuffer key = new StringBuffer("{0}");
                StringBuffer ret = new StringBuffer(val);
                String keyTmp;
                int x;
                for (Iterator i = vars.entrySet().iterator(); i.hasNext();) {
                        Map.Entry entry = (Map.Entry)i.next();
                        // Only the first character of each key goes into the "{0}" template, so
                        // each key stands for a single-character placeholder; e.g. val "/{1}.jsp"
                        // with key "1" mapped to "edit" gives "/edit.jsp".
                        key.setCharAt(1, ((String) entry.getKey()).charAt(0));
                        keyTmp = key.toString();
                        while ((x = ret.toString().indexOf(keyTmp)) > -1) {
                                // x+3 spans the three-character "{n}" placeholder; every
                                // occurrence is replaced before moving to the next key.
                                ret.replace(x, x+3, (String) entry.getValue());
                        }
                }

                return ret.toString();
        }
        
        public static boolean hasWildCard(String path) {
        	return path != null && path.indexOf('*') >= 0; 
        }
}
