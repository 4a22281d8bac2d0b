// Stand-in for the host IDE framework (WST facets, not served by a registry): a version of a project facet.
package org.eclipse.wst.common.project.facet.core;

/**
 * Only getVersionString is declared in this stub, while the WST interface also offers
 * getProjectFacet and other methods.
 */
public interface IProjectFacetVersion {
	String getVersionString();
}
