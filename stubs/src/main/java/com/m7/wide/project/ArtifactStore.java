// Stand-in for the host IDE framework: a project's artifact index, in memory, filled by a collection.
package com.m7.wide.project;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.m7.util.UrlUtil;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.project.artifact.Artifact;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.ArtifactRefLocation;
import com.m7.wide.project.artifact.FileArtifact;
import com.m7.wide.project.artifact.FileArtifactRef;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.IFileArtifact;
import com.m7.wide.project.artifact.LocatedReference;
import com.m7.wide.project.artifact.ProjectArtifact;
import com.m7.wide.project.artifact.TypeArtifact;
import com.m7.wide.project.artifact.WebAppArtifact;
import com.m7.wide.webapp.WebApp;

/**
 * Artifacts are keyed by their type and name and their owners', so an artifact made again by a
 * later collector step is the same one. References are kept as refs and resolved when the
 * collection ends; a ref to nothing defined gives a missing artifact.
 */
public class ArtifactStore implements IArtifactRetriever {
	private WebProject mProject;
	private ProjectArtifact mProjectArtifact;
	private Map<WebApp, WebAppArtifact> mWebApps = new HashMap<WebApp, WebAppArtifact>();
	private Map<String, List<IArtifact>> mByKey = new LinkedHashMap<String, List<IArtifact>>();
	private Map<Integer, IArtifact> mById = new HashMap<Integer, IArtifact>();
	private List<Reference> mReferences = new ArrayList<Reference>();
	private Map<Integer, Set<File>> mDependencies = new HashMap<Integer, Set<File>>();
	private Set<File> mCollected = new HashSet<File>();
	private int mNextId = 1;

	private static class Reference {
		IArtifact mSource;
		ArtifactRef mRef;
		IArtifact mTarget;
		ArtifactRefLocation mLocation;
	}

	public ArtifactStore(WebProject project) {
		mProject = project;
		mProjectArtifact = (ProjectArtifact) define(new ProjectArtifact(project));
	}

	public WebProject getProject() { return mProject; }
	public ProjectArtifact getProjectArtifact() { return mProjectArtifact; }

	public WebAppArtifact getWebAppArtifact(WebApp webApp) {
		return mWebApps.computeIfAbsent(webApp, w -> (WebAppArtifact) define(new WebAppArtifact(w, mProjectArtifact)));
	}

	static String key(IArtifact a) {
		if (a == null) return "";
		return key(a.getOwner()) + "/" + a.getTypeID() + ":" + a.getName();
	}

	/** Adds the artifact, or returns the one already there (a missing one gives way to it). */
	public synchronized IArtifact define(IArtifact artifact) {
		List<IArtifact> list = mByKey.computeIfAbsent(key(artifact), k -> new ArrayList<IArtifact>());
		for (IArtifact old : list) {
			if (!old.equalArtifact(artifact)) continue;
			if (!old.isMissing() || artifact.isMissing()) return old;
			list.remove(old);
			mById.values().remove(old);
			for (Reference r : mReferences) if (r.mTarget == old) r.mTarget = artifact;
			break;
		}
		list.add(artifact);
		if (artifact instanceof Artifact) ((Artifact) artifact).setUniqueId(mNextId);
		mById.put(mNextId++, artifact);
		return artifact;
	}

	public synchronized void addReference(IArtifact source, ArtifactRef ref, ArtifactRefLocation location) {
		Reference r = new Reference();
		r.mSource = source;
		r.mRef = ref;
		r.mLocation = location;
		mReferences.add(r);
	}

	public synchronized void addDependency(IArtifact artifact, File file) {
		if (artifact.getPersistableRef() != null)
			mDependencies.computeIfAbsent(artifact.getPersistableRef().getUniqueId(), k -> new HashSet<File>()).add(file);
	}

	public synchronized void setCollected(File file) {
		mCollected.add(file);
	}

	/** Resolves every reference made so far. */
	public synchronized void resolveReferences() {
		for (Reference r : new ArrayList<Reference>(mReferences)) {
			if (r.mTarget == null) r.mTarget = resolve(r.mRef);
			r.mSource = find(r.mSource);
		}
	}

	private IArtifact find(IArtifact a) {
		List<IArtifact> list = mByKey.get(key(a));
		if (list != null) for (IArtifact old : list) if (old.equalArtifact(a)) return old;
		return a;
	}

	private IArtifact resolve(ArtifactRef ref) {
		if (ref instanceof FileArtifactRef) return ensureFileArtifact(((FileArtifactRef) ref).getFile());
		IArtifact owner = ref.getOwnerRef() == null ? find(ref.getRoot()) : resolve(ref.getOwnerRef());
		IArtifact made = ref.createArtifact(owner, mProject, true);
		IArtifact found = findArtifact(owner, made.getTypeID(), made.getName());
		if (found != null) return found;
		// a type of the app's libraries or of the JDK is there, though not collected
		boolean exists = made instanceof TypeArtifact && mProject.getWebApp(0) instanceof JavaWebApp
			&& ((JavaWebApp) mProject.getWebApp(0)).hasClass(made.getName());
		if (made instanceof Artifact) ((Artifact) made).setMissing(!exists);
		return define(made);
	}

	public synchronized IFileArtifact getFileArtifact(File file) {
		for (Object a : findArtifactsByType(FileArtifact.TYPE_ID))
			if (file.getAbsoluteFile().equals(((IArtifact) a).getDefinitionFile().getAbsoluteFile())) return (IFileArtifact) a;
		return null;
	}

	/** The file's artifact under its web app, by its web path (missing when the file is not there). */
	public synchronized IFileArtifact ensureFileArtifact(File file) {
		IFileArtifact fa = getFileArtifact(file);
		if (fa != null) return fa;
		WebApp webApp = mProject.getWebApp(0);
		String name = webApp.makeAbsoluteUri(UrlUtil.toUrl(file));
		return (IFileArtifact) define(new FileArtifact(name != null ? name : file.getPath(), file, getWebAppArtifact(webApp), !file.exists()));
	}

	public synchronized Collection<LocatedReference> getArtifactReferences(IArtifact artifact) {
		return group(artifact, true);
	}

	public synchronized Collection<LocatedReference> getReferringArtifacts(IArtifact artifact) {
		return group(artifact, false);
	}

	private Collection<LocatedReference> group(IArtifact artifact, boolean fromSource) {
		Map<IArtifact, LocatedReference> map = new LinkedHashMap<IArtifact, LocatedReference>();
		String k = key(artifact);
		for (Reference r : mReferences) {
			if (r.mTarget == null) continue;
			IArtifact self = fromSource ? r.mSource : r.mTarget, other = fromSource ? r.mTarget : r.mSource;
			if (!key(self).equals(k) || !self.equalArtifact(artifact)) continue;
			LocatedReference lr = map.computeIfAbsent(other, o -> new LocatedReference(o, null));
			if (!lr.getLocations().contains(r.mLocation)) lr.getLocations().add(r.mLocation);
		}
		return new ArrayList<LocatedReference>(map.values());
	}

	public synchronized IArtifact findArtifact(IArtifact owner, String typeId, String name) {
		if (owner == null) return null;
		List<IArtifact> list = mByKey.get(key(owner) + "/" + typeId + ":" + name);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public synchronized Collection findArtifactsByType(String typeId) {
		List<IArtifact> result = new ArrayList<IArtifact>();
		for (List<IArtifact> list : mByKey.values()) for (IArtifact a : list) if (typeId.equals(a.getTypeID())) result.add(a);
		return result;
	}

	public synchronized Collection findArtifactsByTypes(Collection<String> typeIds) {
		List result = new ArrayList();
		for (String t : typeIds) result.addAll(findArtifactsByType(t));
		return result;
	}

	public synchronized Collection getDefinedArtifacts(IArtifact owner) {
		List<IArtifact> result = new ArrayList<IArtifact>();
		String k = key(owner);
		for (List<IArtifact> list : mByKey.values())
			for (IArtifact a : list) if (a.getOwner() != null && key(a.getOwner()).equals(k)) result.add(a);
		return result;
	}

	/** All artifacts, in the order they were defined. */
	public synchronized List<IArtifact> getAllArtifacts() {
		List<IArtifact> result = new ArrayList<IArtifact>();
		for (List<IArtifact> list : mByKey.values()) result.addAll(list);
		return result;
	}

	public synchronized Collection<Integer> getArtifactDependencies(int uniqueId) {
		List<Integer> ids = new ArrayList<Integer>();
		Set<File> files = mDependencies.get(uniqueId);
		if (files != null) for (File f : files) {
			IFileArtifact fa = getFileArtifact(f);
			if (fa != null && fa.getPersistableRef() != null) ids.add(fa.getPersistableRef().getUniqueId());
		}
		return ids;
	}

	public synchronized IArtifact loadArtifact(Integer uniqueId) {
		return mById.get(uniqueId);
	}
}
