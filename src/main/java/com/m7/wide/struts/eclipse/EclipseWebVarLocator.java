/*
 * Finds the source location of a web variable named by a marker: the servlet-API setAttribute call
 * that stores it, inside a given method of a given Java class. locate resolves the class through
 * EclipseJavaTypeRetriever and starts at the type name. It then narrows to the named method's
 * declaration, and then to a setAttribute call whose first argument equals the variable name.
 * getInvokingObjectType maps the marker's scope to the servlet types accepted as receivers, and
 * matchMethod checks each call against them with JDT bindings. The result carries a file URL when
 * the source is on disk; otherwise it is an EclipseJavaTypeLocation.
 */
package com.m7.wide.struts.eclipse;

import com.m7.wide.Location;
import com.m7.wide.LogMgr;
import com.m7.wide.Marker;
import com.m7.wide.eclipse.EclipseJavaTypeLocation;
import com.m7.wide.eclipse.EclipseJavaTypeRetriever;
import com.m7.wide.eclipse.Util;
import com.m7.wide.eclipse.jsp.JDTMethodTypeFinder;
import com.m7.wide.jwebapp.WebVariableLocator;
import com.m7.wide.project.ProjectManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public class EclipseWebVarLocator implements WebVariableLocator {

    public EclipseWebVarLocator() {
    }
    
    public Location locate(Marker marker) {
    
        assert marker != null;
        
        String className = marker.getAttributeValue("java.class");
        assert className != null;
        
        String          methodName          = marker.getAttributeValue("java.method");
        String[]        invokingObjectType  = getInvokingObjectType(marker);
        String          invokedMethod       = getInvokedMethod(marker);
        String          varName             = marker.getAttributeValue("java.web.var.scope.name");
        
        File projectFolder = marker.getProjectFolder();
        
        // Markers without a project folder are expected only for java.lang classes, which are then
        // resolved against the first project.
        if(projectFolder == null) {
            assert className != null && className.startsWith("java.lang.");
            projectFolder = ProjectManager.getProjectManager().getFirstProject().getProjectFolder();
        }
        
        EclipseJavaTypeRetriever jtr = new EclipseJavaTypeRetriever(className, projectFolder);

        IType type = jtr.getJavaType();
        // An unresolvable class gives no location at all.
        if(type == null) {
            return null;
        }

        final Location location = new Location();

        TypeDeclaration typeNode = jtr.getTypeDeclaration();
        if(typeNode != null) {
            // The type name's position is the fallback when no method or call below matches.
            location.setOffset(typeNode.getName().getStartPosition());
            location.setLength(typeNode.getName().getLength());
            if(methodName != null) {
                CompilationUnit compilationUnitNode = jtr.getCompilationUnitNode();
                final IJavaProject javaPrj = Util.getJavaProjectFromProjectFolder(projectFolder);
                // Both visitors keep descending and each match overwrites the location, so with
                // overloads or several matching calls the last one in source order wins.
                compilationUnitNode.accept(new ASTVisitor() {
                    
                    public boolean visit(MethodDeclaration node) {
                        SimpleName name = node.getName();
                        // Methods are matched by simple name only, so every overload of that name
                        // is a candidate.
                        if(name.getIdentifier().equals(methodName)) {
                            location.setOffset(node.getStartPosition());
                            location.setLength(node.getLength());
                            if(invokedMethod != null) {
                                node.accept(new ASTVisitor() {
                                    public boolean visit(MethodInvocation node) {
                                        if(invokedMethod.equals(node.getName().getIdentifier())
                                            && matchMethod(node, invokingObjectType))
                                        {
                                            List args = node.arguments();
                                            // matchMethod accepts only calls with exactly two
                                            // arguments, so the first argument exists here.
                                            Expression nameExpression = (Expression)  args.get(0);
                                            String value = null;
                                        
                                            // The name may be a string literal or a qualified
                                            // constant resolved by JDTMethodTypeFinder; any other
                                            // expression, such as a local variable, leaves value
                                            // null and the call is ignored.
                                            if (nameExpression instanceof StringLiteral) {
                                                value = ((StringLiteral)nameExpression).getLiteralValue();
                                            }
                                            else if (nameExpression instanceof QualifiedName) {
                                                value = JDTMethodTypeFinder.getConstValue(javaPrj, (QualifiedName)nameExpression);
                                            }
                                            if(value != null 
                                                && value.equals(varName))
                                            {
                                                // Only the invoked method's name is marked, not the
                                                // whole call.
                                                location.setOffset(node.getName().getStartPosition());
                                                location.setLength(node.getName().getLength());
                                            }
                                        }
                                        return true;
                                    }
                                });
                            }
                        }
                        return true;
                    }
                    
                });
            }
        }
        
        
        ICompilationUnit compilationUnit = jtr.getCompilationUnit();
        // With no compilation unit there is no source file, so the offsets go into a type-based
        // location.
        if(compilationUnit == null) {
            return new EclipseJavaTypeLocation(type, location.getOffset(), location.getLength());
        }
        IResource iResource = compilationUnit.getResource();
        if(iResource != null && iResource.getLocation() != null) {
            IPath iPath = iResource.getLocation();
            File file = new File(iPath.toOSString());
            URL url = null;
            try {
                // A path that cannot become a URL is logged as a warning and the whole lookup
                // yields null.
                url = file.toURL(); 
            }
            catch(MalformedURLException mue) {
                LogMgr.getUnhandledExceptionLogger().warn("Unable to convert path " + iPath.toOSString() + " to URL", mue);
                return null;
            }
            if(url != null) {
                location.setUrl(url);
            }
            return location;
        }
        else {
            // A compilation unit with no resource path on disk also falls back to the type-based
            // location.
            return new EclipseJavaTypeLocation(type, location.getOffset(), location.getLength());
        }
    }

    /**
     * Every scope stores its variables with setAttribute, so the marker does not change the
     * result.
     */
    private String getInvokedMethod(Marker marker) {
    	return "setAttribute";
    }
    
    private String[] getInvokingObjectType(Marker marker) {
        String scope =  marker.getAttributeValue("java.web.var.scope");
        
        assert scope != null;
        
        if (scope.equals("app-var"))
        	return new String[] { "javax.servlet.ServletContext" } ;
        
        if (scope.equals("session-var"))
        	return new String[] { "javax.servlet.http.HttpSession" } ;
        
        if (scope.equals("request-var"))
        	return new String[] { "javax.servlet.ServletRequest", "javax.servlet.http.HttpServletRequest" } ;
        
        if (scope.equals("page-var"))
        	return new String[] { "javax.servlet.jsp.PageContext" } ;
        
        // An unknown scope fails the assertion; with assertions disabled the method returns null.
        assert  false;
        return null;
    }

    /**
     * When the method binding resolves, its declaring class decides and overrides the receiver
     * check; otherwise the receiver expression's static type decides. Either way the call must
     * pass exactly two arguments. Example: httpRequest.setAttribute("user", u) matches the request
     * scope, because setAttribute is declared in javax.servlet.ServletRequest.
     */
    private boolean matchMethod(MethodInvocation node, String[] invokingObjectType) {
        Expression expression = node.getExpression();
        boolean match = false;
        if(expression != null) {
            ITypeBinding tb = expression.resolveTypeBinding();
            if(tb != null) {
                for (int i=0; i<invokingObjectType.length; i++) {
                    // Names are compared exactly, so a receiver typed as some subtype does not
                    // match through this check.
                    match =   tb.getQualifiedName().equals(invokingObjectType[i]);
                    match &=  node.arguments().size() == 2;   
                    if (match) break;
                }
            }
        }

        IMethodBinding binding = node.resolveMethodBinding();
        if(binding != null) {
            ITypeBinding tb = binding.getDeclaringClass();
            for (int i=0; i<invokingObjectType.length; i++) {
                match =   tb.getQualifiedName().equals(invokingObjectType[i]);
                match &=  node.arguments().size() == 2;   
                if (match) break;
            }
        }
        return match;
    }
    
}
