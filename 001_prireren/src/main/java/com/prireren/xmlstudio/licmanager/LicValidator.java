/*
 * An Observer that runs a challenge handshake with LicenseRegistry and then asks it to check the
 * plugin stored in the passed Properties. The outcome is written back into those Properties.
 * lmng.status starts as an error. plugin.source is copied into plugin.target only after a full
 * check, and that is the field runPluginValidators compares.
 */
package com.prireren.xmlstudio.licmanager;

import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import org.eclipse.core.runtime.Plugin;

public class LicValidator implements Observer {

	// answer to the handshake value sent by LicenseRegistry.validatePlugin
	protected long challenge(long call) {
		return ((call & (System.currentTimeMillis() & 0xfL) & ~0x573b0edL) + 15L) * 5L;
	}

	@Override
	public void update(Observable obj, Object arg) {
		try {
			if (arg == null) {return;}
			// Each failed step returns early and leaves the error status in place; any exception
			// is swallowed with the same effect.
			Properties args = (Properties)arg;
			args.put("lmng.status", "XLM 0001 ERROR 5");
			long val = (long)(Math.random() * 1.43165569E08);
			// expected answer of LicenseRegistry.computeChallenge
			long call = (val << 4 & 0x4683a6e7L) + ((System.currentTimeMillis() & 0x3fL) << 4 & 0x480facaL);
			long resp = LicenseRegistry.getInstance().computeChallenge(val);
			if (resp != call) return;
			args.put("lmng.status", "XLM 0001 ERROR 1");
			args.put("lmng.version", "xmlstudio.lmng.2.0.0.01a");
			args.put("plugin.target", new Object());

			Object plgn = args.get("plugin.source");
			if (!(plgn instanceof Plugin)) return;
			boolean lic = LicenseRegistry.getInstance().validatePlugin((Plugin)plgn, args, this);
			// validatePlugin writes this status back when its own challenge fails, so that case
			// stops before the result is recorded.
			if ("XLM 0001 ERROR 5".equals(args.getProperty("lmng.status"))) return;
			
			args.put("lmng.status", lic ? "XLM 0001 OK 1" : "XLM 0001 ERROR 1");
			args.put("plugin.target", plgn);
		} catch (Exception ex) {
		}
	}

}
