// Stand-in for the host IDE framework: a library definition (.jarlib: the jars a facet's library holds).
package com.m7.wide.eclipse.library;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.m7.util.StringUtil;
import com.m7.wide.ConfigException;

/** The .jarlib file is properties: "name", "version" and "jars" (comma-separated jar names). */
public class WsLibraryConfig {
	private File mFile;
	private String mManagerName;
	private Properties mProps = new Properties();
	private File mScratch;
	private String mLabel;

	public WsLibraryConfig(File jarlibFile, String managerName) throws ConfigException {
		mFile = jarlibFile;
		mManagerName = managerName;
		try (InputStream in = new FileInputStream(jarlibFile)) {
			mProps.load(in);
		}
		catch (IOException e) {
			throw new ConfigException("cannot read library " + jarlibFile, e);
		}
	}

	public void setDownloadScratchLocation(File scratch) { mScratch = scratch; }
	public File getDownloadScratchLocation() { return mScratch; }
	public void setLibraryLabel(String label) { mLabel = label; }
	public String getLibraryLabel() { return mLabel; }
	public String getManagerName() { return mManagerName; }
	public String getName() { return mProps.getProperty("name"); }
	public String getVersion() { return mProps.getProperty("version"); }

	public List<String> getJars() {
		List<String> jars = StringUtil.strToList(mProps.getProperty("jars"), ',', true);
		return jars == null ? new ArrayList<String>() : jars;
	}
}
