/*
 * Finds web variables that Struts action and form-bean code stores by calling setAttribute on the
 * servlet context, session, request or page context, and records each one as a defined variable
 * artifact through the TypeCollectionHelper. The entry points build the methods to start from
 * (execute and perform with the four action parameters, or validate) and the setAttribute
 * signatures to look for, then call searchDeep. searchDeep resolves each start method to the first
 * type up the hierarchy for which the code analyzer yields a finder and collects the matching
 * calls there. It then recurses into the methods that method invokes, looking each one up in the
 * start type and its superclasses, and a shared searched list prevents repeat visits. Every
 * superclass walk stops at java. or javax. types, Action or ActionForm.
 */
package com.m7.wide.struts.project.artifacts.collectors;

import com.m7.util.ObjectUtil;
import com.m7.wide.LogMgr;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.jwebapp.project.artifact.JavaWebVarArtifact;
import com.m7.wide.project.artifact.ArtifactException;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.TypeArtifact;
import com.m7.wide.project.artifact.WebVariableArtifact;
import com.m7.wide.project.artifact.collectors.helper.TypeCollectionHelper;
import com.m7.wide.webapp.CodeAnalyzer;
import com.m7.wide.webapp.MethodTypeFinder;
import com.m7.wide.webapp.WebApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class VariableCollector
{
  /**
   * Supplies the project, whose first web app is used throughout, the collected type artifact that
   * owns each variable, and the list of defined artifacts that new variables are added to.
   */
  private TypeCollectionHelper mHelper;
  private ClassLoader mClassLoader;
  public static final String STRUTS_ACTION_CLASS="org.apache.struts.action.Action";
  public static final String STRUTS_ACTIONFORM_CLASS="org.apache.struts.action.ActionForm";

  public VariableCollector(TypeCollectionHelper helper)
  {
    mHelper = helper;
  }

  private String getSuperClassName(String typeName)
  {
    // The project's first web app must be a JavaWebApp for this cast. A class that fails to load,
    // or one with no superclass, yields null, and shouldStop treats null as the end of the
    // hierarchy.
    JavaWebApp webApp = (JavaWebApp) mHelper.getProject().getWebApp(0);

    Class clz = webApp.loadClass(typeName);
    if( clz == null || clz.getSuperclass() == null)
      return null;
    return clz.getSuperclass().getName();
  }
  /**
   * Determines if parsing of a class should be stopped.
   * The parsing should be stopped if the type is one of
   * java classes or if it is a struts Action or ActionForm class.
   */
  private boolean shouldStop(String typeName)
  {
    // Null is included so that every superclass walk ends once getSuperClassName runs out of
    // types.
    return typeName==null ||
        typeName.startsWith("java.") ||
        typeName.startsWith("javax.") ||
        typeName.equals(STRUTS_ACTION_CLASS) ||
        typeName.equals(STRUTS_ACTIONFORM_CLASS);
  }
  /**
   * Gets the method of the first non abstract type in the hierachy of methodToFind.mType.
   */
  private CodeAnalyzer.MethodDesc getFirstNonAbstractMethod(
      CodeAnalyzer.MethodDesc methodToFind,
      WebApp webApp)
  {
    CodeAnalyzer ca = webApp.getCodeAnalyzer();
    // The walk starts at the requested type and keeps the method name and parameter types
    // unchanged at each level. For example, if MyAction yields no finder for execute but its
    // superclass BaseAction does, the result describes BaseAction.execute. Null is also returned
    // at once if the starting type is itself a stop type.
    String typeName=methodToFind.mType;
    while( !shouldStop(typeName))
    {
      CodeAnalyzer.MethodDesc newSearchIn =
        new  CodeAnalyzer.MethodDesc(typeName,
          methodToFind.mMethodName,
          methodToFind.mParamTypes);
      MethodTypeFinder finder = ca.createTypeFinder(newSearchIn, webApp);
      if( finder != null )
        return newSearchIn;

      typeName=getSuperClassName(typeName);
    }
    return null; //no non abstract in the hierarchy
  }

  private void collectInMethod(
      CodeAnalyzer.MethodDesc searchIn,
      CodeAnalyzer.MethodDesc[] searchFor)
  {
    WebApp webApp = mHelper.getProject().getWebApp(0);

    CodeAnalyzer ca = webApp.getCodeAnalyzer();
    // A null finder means nothing is collected for this method.
    MethodTypeFinder finder = ca.createTypeFinder(searchIn, webApp);
    if( finder != null )
    {
      Collection result = finder.getMethodCalls(searchFor);

      for( Iterator iter = result.iterator(); iter.hasNext() ; )
      {
        MethodTypeFinder.MethodParam param = (MethodTypeFinder.MethodParam)iter.next();
        // Takes the first candidate type that is not the "<null>" marker. It is null when there
        // are no candidates or all of them are markers.
        String resultType = firstNonNull(param.mTypes);

        IArtifact owner=null;
        try
        {
          // If the owner lookup fails, the error is logged and the remaining calls in this method
          // are abandoned, not just the current one.
          owner = mHelper.getCollectedTypeArtifact();
        }
        catch (ArtifactException e)
        {
          LogMgr.getUnhandledExceptionLogger().error("failed to get type artifact:",e);
          return;
        }
        
        if( owner == null )
        {
          assert(false);
          continue;
        }
        assert(owner instanceof TypeArtifact);
        if( resultType !=null )
        {
          // The kind comes from the receiver type of the matched setAttribute call, not from the
          // method being searched.
          String varKind = getVarKindFromMethod(param.mSearchFor);
          // The variable is named by the call's value. It also records the resolved type and the
          // type and method where the call sits.
          WebVariableArtifact artifact = new JavaWebVarArtifact(
            param.mValue,owner,
            mHelper.getProject(),varKind,
            resultType, 
            searchIn.mType,
            searchIn.mMethodName);

          // Equality is judged by WebVariableArtifact.equalArtifact against every artifact already
          // defined in the helper.
          WebVariableArtifact equivalentArtifact = getExistingVar(mHelper, artifact);
          if( equivalentArtifact != null )
          {
            //merge the variables to avoid creating dupliacte
            //variable artifacts from the same code
            equivalentArtifact.addLocation(
                searchIn.mType,
                searchIn.mMethodName);
          }
          else
          {
            // The new artifact is registered first and then given its first location, the same
            // location an equivalent artifact would receive.
            mHelper.addDefinedArtifact(artifact);
            artifact.addLocation(
                searchIn.mType,
                searchIn.mMethodName);
          }
        }
        else
        {
          // A call whose every candidate type is "<null>" produces no variable; it is only
          // reported on standard output.
          System.out.println("code analyse: result type for:"+searchIn.mType+"."+searchIn.mMethodName+" returne null");
        }
      }
    }
  }

  /**
   * Maps the receiver type to the same kind strings that StrutsCollectorUtils.convertToWebVarScope
   * produces. Both request interfaces map to "request-var". Any other type returns null, and the
   * assert fails only when assertions are enabled.
   */
  private String getVarKindFromMethod(CodeAnalyzer.MethodDesc searchFor)
  {
    if( searchFor.mType.equals("javax.servlet.ServletContext") )
    {
      return "app-var";
    }
    if( searchFor.mType.equals("javax.servlet.http.HttpSession") )
    {
      return "session-var";
    }
    if( searchFor.mType.equals("javax.servlet.http.HttpServletRequest") ||
        searchFor.mType.equals("javax.servlet.ServletRequest"))
    {
      return "request-var";
    }
    if( searchFor.mType.equals("javax.servlet.jsp.PageContext") )
    {
      return "page-var";
    }
    assert(false); //unknown scope
    return null;
  }

  private WebVariableArtifact getExistingVar(TypeCollectionHelper helper, WebVariableArtifact artifact)
  {
    // Every defined artifact in the helper must be a WebVariableArtifact for this cast to succeed.
    // The first equal artifact is returned.
    Collection defined = helper.getDefinedArtifacts();
    for( Iterator iter = defined.iterator(); iter.hasNext() ; )
    {
      WebVariableArtifact webVar = (WebVariableArtifact)iter.next();
      if( webVar.equalArtifact(artifact) )
        return webVar;
    }
    return null;
  }

  private void collectInHierachy(TypeCollectionHelper helper, CodeAnalyzer.MethodDesc searchIn, CodeAnalyzer.MethodDesc searchFor)
  {
    // The starting type is always searched, because the stop check only runs before moving up a
    // level. Each level looks for calls to the very method descriptor being searched.
    String searchType = searchIn.mType;
    do
    {
      CodeAnalyzer.MethodDesc mt =
        new  CodeAnalyzer.MethodDesc(searchType, searchIn.mMethodName, searchIn.mParamTypes);
      collectInMethod( 
          mt,
          new CodeAnalyzer.MethodDesc[]{mt}
      );
      String superTypeName = getSuperClassName(searchType);
      if( shouldStop(superTypeName))
      {
        break;
      }
      searchType = superTypeName;
    }while( true );
  }


  /**
   * Add methods from coll to the invokations if they are called
   * by one of their super classes starting from typeName.
   */
  private Collection addInvokedMethodFromSuper(
      Collection coll,
      String typeName,
      WebApp webApp)
  {
    // A null or empty collection is returned unchanged.
    if( coll == null || coll.size() == 0)
      return coll;

    CodeAnalyzer ca = webApp.getCodeAnalyzer();

    String superTypeName = getSuperClassName(typeName);
    ArrayList result = new ArrayList();

    for( Iterator iter = coll.iterator(); iter.hasNext() ; )
    {
      CodeAnalyzer.MethodDesc mtdesc = (CodeAnalyzer.MethodDesc)iter.next();
      // An entry declared on the direct superclass is replaced by the methods that the superclass
      // method invokes, which are expanded the same way one level further up. The superclass
      // method itself is not kept. For example, if MyAction.execute invokes BaseAction.prepare and
      // MyAction.load, and prepare invokes BaseAction.init, the result is MyAction.load and
      // BaseAction.init.
      if( mtdesc.mType.equals(superTypeName) )
      {
        // A superclass that is a stop type is neither expanded nor kept.
        if( ! shouldStop(superTypeName) )
        {
          MethodTypeFinder finder = ca.createTypeFinder(mtdesc, webApp);
          if( finder!= null )
          {
            Collection invokedBySuper = finder.getInvokedMethods();
            Collection subResult = addInvokedMethodFromSuper(
              invokedBySuper,
              superTypeName,
              webApp);
            result.addAll(subResult);
          }
        }
      }
      else
      {
        // Other entries are expected to belong to typeName. With assertions off, entries of any
        // type are kept as they are.
        assert(mtdesc.mType.equals(typeName));
        result.add(mtdesc);
      }
    }
    return removeDuplicateInvokations(result);
  }

  private Collection removeDuplicateInvokations(Collection invokedMethods)
  {
    // Keeps the first occurrence of each invocation and preserves their order.
    ArrayList result = new ArrayList();
    for( Iterator iter = invokedMethods.iterator(); iter.hasNext() ;)
    {
      CodeAnalyzer.MethodDesc mtdesc = (CodeAnalyzer.MethodDesc)iter.next();
      if( ! hasInvokation(mtdesc, result) )
        result.add(mtdesc);
    }
    return result;
  }

  private boolean hasInvokation(CodeAnalyzer.MethodDesc mtdesc, ArrayList invokedMethods)
  {
    for( Iterator iter = invokedMethods.iterator(); iter.hasNext() ; )
    {
      CodeAnalyzer.MethodDesc mt = (CodeAnalyzer.MethodDesc)iter.next();
      // Two invocations match when the method name, the type and the parameter count are equal,
      // and every parameter type is equal position by position.
      if( mt.mMethodName.equals(mtdesc.mMethodName) &&
          ObjectUtil.equalObjects(mt.mType,mtdesc.mType ) &&
              mtdesc.mParamTypes.length == mt.mParamTypes.length )
      {
        boolean match = true;
        for( int i = 0 ; i<mt.mParamTypes.length; ++i )
        {
          if( !ObjectUtil.equalObjects(mt.mParamTypes[i],mtdesc.mParamTypes[i]) )
          {
            match = false;
            break;
          }
        }
        if( match )
          return true;
      }
    }
    return false;
  }

  /**
   * Searches for searchFor in blocks that are invoked
   * rescursively from searchIn.
   * The invoked methods are also looked up in the base classes of
   * the searched type.
   */
  private void searchDeep(CodeAnalyzer.MethodDesc[] searchIn,
      CodeAnalyzer.MethodDesc[] searchFor,
      List searched)
  {
    WebApp webApp = mHelper.getProject().getWebApp(0);

    CodeAnalyzer ca = webApp.getCodeAnalyzer();
    for( int i = 0 ; i<searchIn.length ; ++i )
    {
      // A start method for which no type in its hierarchy yields a finder is skipped entirely,
      // along with everything it would have led to.
      CodeAnalyzer.MethodDesc firstNonAbstract = getFirstNonAbstractMethod(searchIn[i],webApp);
      if( firstNonAbstract!= null )
      {
        collectInMethod(
            firstNonAbstract,
            searchFor
        );
        // A second finder is created on the resolved method in order to list the methods it
        // invokes.
        MethodTypeFinder finder = ca.createTypeFinder(firstNonAbstract, webApp);
        if( finder != null )
        {
          Collection coll = finder.getInvokedMethods();
          coll = addInvokedMethodFromSuper(
            coll,
            firstNonAbstract.mType, 
            webApp);
          if(coll.size()>0)
          {
            // Each invoked method is re-addressed to the original start type, regardless of its
            // own type, and then to each superclass in turn until a stop type is reached. This
            // means a call is looked up from the concrete class upward.
            String searchType = searchIn[i].mType;
            do
            {
              for( Iterator iter = coll.iterator(); iter.hasNext(); )
              {
                CodeAnalyzer.MethodDesc original = (CodeAnalyzer.MethodDesc)iter.next();
                CodeAnalyzer.MethodDesc mt =
                  new  CodeAnalyzer.MethodDesc(searchType, original.mMethodName, original.mParamTypes);
                // searched is shared across the whole recursion. A method already found in it by
                // contains is not searched again, which also ends cycles between methods that call
                // each other. The start methods themselves are never added to it.
                if( !searched.contains(mt) )
                {
                  searched.add(mt);
                  searchDeep(
                      new CodeAnalyzer.MethodDesc[]{mt},
                      searchFor,
                      searched);
                }
              }
              //add also the methods for the base type
              String superTypeName = getSuperClassName(searchType);
              if( shouldStop(superTypeName))
              {
                break;
              }
              searchType = superTypeName;
            }while( true );
          }
        }
      }
    }
  }

  private String firstNonNull(Collection collection)
  {
    for( Iterator iter = collection.iterator(); iter.hasNext() ; )
    {
      String str = (String)iter.next();
      // "<null>" is the analyzer's marker for an unknown type, so it is skipped here.
      if( ! "<null>".equals(str))
        return str;
    }
    return null;
  }

  public void collectVarsFromAction(String typeName)
  {
    CodeAnalyzer.MethodDesc[] searchIn =
      getMethodtoSearchDesc(typeName);

    // One pass covers all five setAttribute receivers and uses a single searched list. Both
    // request interfaces are included, since a call may go through either one.
    CodeAnalyzer.MethodDesc[] searchFor = new CodeAnalyzer.MethodDesc[5];
    searchFor[0] = new CodeAnalyzer.MethodDesc(
        "javax.servlet.ServletContext",
        "setAttribute", new String[]{"java.lang.String","java.lang.Object"});

    searchFor[1] = new CodeAnalyzer.MethodDesc(
        "javax.servlet.http.HttpSession",
        "setAttribute", new String[]{"java.lang.String","java.lang.Object"});

    searchFor[2] = new CodeAnalyzer.MethodDesc(
        "javax.servlet.http.HttpServletRequest",
        "setAttribute", new String[]{"java.lang.String","java.lang.Object"});

    searchFor[3] = new CodeAnalyzer.MethodDesc(
        "javax.servlet.ServletRequest",
        "setAttribute", new String[]{"java.lang.String","java.lang.Object"});

    searchFor[4] = new CodeAnalyzer.MethodDesc(
        "javax.servlet.jsp.PageContext",
        "setAttribute", new String[]{"java.lang.String","java.lang.Object"});

    searchDeep(searchIn, searchFor,new ArrayList());
  }

  public void collectAppVarsFromAction(String typeName)
  {
    CodeAnalyzer.MethodDesc[] searchIn =
      getMethodtoSearchDesc(typeName);

    CodeAnalyzer.MethodDesc searchFor = new CodeAnalyzer.MethodDesc(
        "javax.servlet.ServletContext",
        "setAttribute", new String[]{"java.lang.String","java.lang.Object"});

    searchDeep(searchIn, new CodeAnalyzer.MethodDesc[]{searchFor},new ArrayList());
  }

  public void collectSessionVarsFromAction(String typeName)
  {
    CodeAnalyzer.MethodDesc[] searchIn =
      getMethodtoSearchDesc(typeName);

    CodeAnalyzer.MethodDesc searchFor = new CodeAnalyzer.MethodDesc(
        "javax.servlet.http.HttpSession",
        "setAttribute", new String[]{"java.lang.String","java.lang.Object"});

    searchDeep(searchIn, new CodeAnalyzer.MethodDesc[]{searchFor},new ArrayList());
  }

  public void collectRequestVarsFromAction(String typeName)
  {
    CodeAnalyzer.MethodDesc[] searchIn =
      getMethodtoSearchDesc(typeName);

    CodeAnalyzer.MethodDesc searchFor = new CodeAnalyzer.MethodDesc(
        "javax.servlet.http.HttpServletRequest",
        "setAttribute", new String[]{"java.lang.String","java.lang.Object"});

    // The two request interfaces are searched in separate passes, each with a fresh searched list,
    // so the same methods are walked twice.
    searchDeep(searchIn, new CodeAnalyzer.MethodDesc[]{searchFor},new ArrayList());

    searchFor = new CodeAnalyzer.MethodDesc(
        "javax.servlet.ServletRequest",
        "setAttribute", new String[]{"java.lang.String","java.lang.Object"});

    searchDeep(searchIn, new CodeAnalyzer.MethodDesc[]{searchFor},new ArrayList());
  }

  public void collectPageVarsFromAction(String typeName)
  {
    CodeAnalyzer.MethodDesc[] searchIn =
      getMethodtoSearchDesc(typeName);

    CodeAnalyzer.MethodDesc searchFor = new CodeAnalyzer.MethodDesc(
        "javax.servlet.jsp.PageContext",
        "setAttribute", new String[]{"java.lang.String","java.lang.Object"});

    searchDeep(searchIn, new CodeAnalyzer.MethodDesc[]{searchFor},new ArrayList());
  }

  /**
   * Both the execute and the perform entry signatures are returned with the same four parameters.
   * Whichever one yields no finder anywhere in the hierarchy is dropped by searchDeep.
   */
  private CodeAnalyzer.MethodDesc[] getMethodtoSearchDesc(String actionClassName)
  {
    CodeAnalyzer.MethodDesc[] result = new CodeAnalyzer.MethodDesc[2];
    String[] paramsSearchMethod = new String[]{
        "org.apache.struts.action.ActionMapping",
        "org.apache.struts.action.ActionForm",
        "javax.servlet.http.HttpServletRequest",
        "javax.servlet.http.HttpServletResponse"};
    result[0] = new CodeAnalyzer.MethodDesc(actionClassName,
        "execute",
        paramsSearchMethod);

    result[1] = new CodeAnalyzer.MethodDesc(actionClassName,
        "perform",
        paramsSearchMethod);

    return result;
  }

  /**
   * Collects the variables set in the validate method
   * of the form bean class and the methods it invokes
   */
  void collectVarsFromFormBean(String typeName)
  {
    // The start method is validate(ActionMapping, HttpServletRequest) on the form bean. Its
    // receiver list covers the same five types as collectVarsFromAction.
    String[] paramsSearchMethod = new String[]{"org.apache.struts.action.ActionMapping",
        "javax.servlet.http.HttpServletRequest"};

    CodeAnalyzer.MethodDesc searchIn =
      new CodeAnalyzer.MethodDesc(typeName, "validate",paramsSearchMethod);

    CodeAnalyzer.MethodDesc[] searchFor = new CodeAnalyzer.MethodDesc[5];

    searchFor[0] = new CodeAnalyzer.MethodDesc(
        "javax.servlet.jsp.PageContext",
        "setAttribute", new String[]{"java.lang.String","java.lang.Object"});

    searchFor[1] = new CodeAnalyzer.MethodDesc(
        "javax.servlet.http.HttpServletRequest",
        "setAttribute", new String[]{"java.lang.String","java.lang.Object"});

    searchFor[2] = new CodeAnalyzer.MethodDesc(
        "javax.servlet.ServletRequest",
        "setAttribute", new String[]{"java.lang.String","java.lang.Object"});

    searchFor[3] = new CodeAnalyzer.MethodDesc(
        "javax.servlet.http.HttpSession",
        "setAttribute", new String[]{"java.lang.String","java.lang.Object"});

    searchFor[4] = new CodeAnalyzer.MethodDesc(
        "javax.servlet.ServletContext",
        "setAttribute", new String[]{"java.lang.String","java.lang.Object"});

    searchDeep(
        new CodeAnalyzer.MethodDesc[]{searchIn}, 
        searchFor, 
        new ArrayList());
  }
  /**
   * Returns whether the class name should not be parsed
   */
  public static boolean isIgnorableClass(String name)
  {
    // The name must not be null. This list is broader than shouldStop: it adds several library
    // package prefixes and the bundled Struts action packages. Unlike shouldStop, it does not
    // include the ActionForm class name.
    return name.startsWith("java.") ||
        name.startsWith("javax.") ||
        name.startsWith("org.apache.axis.") ||
        name.startsWith("org.apache.struts.actions.") ||
        name.startsWith("org.apache.struts.tiles.actions.") ||
        name.equals(VariableCollector.STRUTS_ACTION_CLASS) ||
        name.startsWith("org.jdom.") ||
        name.startsWith("org.w3c.") ||
        name.startsWith("org.xml.") ||
        name.startsWith("org.apache.commons.") ||
        name.startsWith("org.apache.xerces.") ||
            name.startsWith("com.microsoft.") ||
            name.startsWith("com.oracle.");
  }
}
