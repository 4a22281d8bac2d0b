package com.m7.wide.struts.newwizards;

import com.m7.wide.eclipse.jsp.NewExampleProjectAction;

/********************************************************************************
 * StrutsTour is the Struts Tutorial application. We use the standard example project
 * mechanism to easily copy it into a new project.
 *******************************************************************************/

public class NewTutorialProject extends NewExampleProjectAction
{

public NewTutorialProject()
   {
   // Identifier of the example project that the base action copies into the new project.
   super( "com.m7.nitrox.struts.examples.tour" );
   }

}
