/*
 * Exposes a Trinity engine over JMX as operations that start and stop it, render a customer
 * context's model as HTML, dump the model to a text file, reload rules, clean dnode products,
 * restart a context, and report settings and statistics. Most operations first set the thread's
 * log context from the engine. Per-customer operations then build a context ID from the service
 * name and customer ID, look up the BLECustomerContext, and return a message string when none
 * exists. Every operation shares the single _trinity field, and stop() clears it.
 */
package com.melsaro.am.platform.processing.ble.core.impl.engine.online.jmx;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.core.BLEContextModel;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreConnection;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;
import com.melsaro.am.platform.processing.ble.core.impl.config.dnode.DNodeProductsCleaner;
import com.melsaro.am.platform.processing.ble.core.impl.engine.online.Trinity;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrinityServerJMX implements TrinityServerJMXMBean {

	/**
	 * JMX clients read this as the attribute named Trinity. It returns null once stop() has run.
	 */
	public Trinity getTrinity() {
		return _trinity;
	}

	/**
	 * Engine that every operation delegates to; only the constructors set it and stop() clears it.
	 */
	private Trinity _trinity;

	/**
	 * Creates a fresh engine after the class preload. The engine is not initialized until start()
	 * is called.
	 */
	public TrinityServerJMX() {
		// Load the static logic of the BLE classes up front.
		ClassCircularityErrorWorkaround.loadBLEClasses();

		// prepare the log
		// for MBeans (JMX) since this is an additional entry point for BLE
		// code,
		// we need to set the log context in every MBean method
		BLELogFactory.setThreadLogContext(LogContextType.TRINITY);
		_trinity = new Trinity();
	}

	/**
	 * Wraps an engine the caller already built and skips the class preload done by the no-argument
	 * constructor.
	 */
	public TrinityServerJMX(Trinity pTrinity) {
		BLELogFactory.setThreadLogContext(LogContextType.TRINITY);

		_trinity = pTrinity;
	}

	/**
	 * Initializes and then starts the engine on the caller's thread. An exception from either step
	 * reaches the JMX client unchanged.
	 */
	public void start() throws Exception {
		BLELogFactory.setThreadLogContext(_trinity.getLogContextType());

		_trinity.init();
		_trinity.start();
	}

	/**
	 * After this, getTrinity() returns null, and every other operation here throws
	 * NullPointerException because it dereferences _trinity without a check.
	 */
	public void stop() throws Exception {
		BLELogFactory.setThreadLogContext(_trinity.getLogContextType());

		_trinity.stop();
		_trinity = null;
	}

	/**
	 * Builds HTML that starts with a node-count header and then lists, for each node, its
	 * dimensions and, under each dimension, the ID and type of each objective's template. It
	 * returns a plain message when no context matches.
	 */
	public String showCustomerModelContents(String serviceName, int customerID)
			throws Exception {
		BLELogFactory.setThreadLogContext(_trinity.getLogContextType());

		TrinityContextID contextID = Trinity.createContextID(serviceName,
				customerID);
		BLECustomerContext context = _trinity.getContext(contextID);
		if (context != null) {
			StringBuffer buffer = new StringBuffer();
			BLEContextModel model = context.getModel();
			Collection allNodes = model.getAllNodes();
			buffer.append("<BR><B>There are ").append(allNodes.size()).append(
					" node(s) in the model:</B><BR>\n");
			// With 501 nodes, only the count line and this notice are returned; exactly 500 nodes
			// are still listed in full.
			if (allNodes.size() > 500) {
				buffer
						.append(
								"Model is too big (> 500 nodes). Please use the dumpModelToFile in order to obtain the model contents.<BR>");
			} else {
				Iterator nodesIter = allNodes.iterator();
				while (nodesIter.hasNext()) {
					CoreNode node = (CoreNode) nodesIter.next();
					buffer.append("&nbsp; Node: ").append(node.getID()).append(
							" (").append(node.getType()).append(")<BR>\n");
					List dimensions = node.getDimensions();
					Iterator dimsIter = dimensions.iterator();
					while (dimsIter.hasNext()) {
						CoreDimension dim = (CoreDimension) dimsIter.next();
						buffer.append("&nbsp; &nbsp; Dim. ").append(dim.getID())
								.append(" (").append(dim.getType()).append(
										")<BR>\n");
						List objectives = dim.getObjectives();
						Iterator objIter = objectives.iterator();
						while (objIter.hasNext()) {
							CoreObjective obj = (CoreObjective) objIter.next();
							buffer
									.append("&nbsp; &nbsp; &nbsp; Obj. ")
									.append(obj.getTemplate().getID()).append(
											" (").append(
											obj.getTemplate().getType()).append(
											")<BR>\n");
						}
					}
				}
			}

			return buffer.toString();
		} else {
			return "No context for customer " + customerID + " found !";
		}
	}

	/**
	 * Writes the whole model as plain text with no size cap: each node's properties, its parent
	 * and child connections, and its dimensions with objective template IDs, followed by a blank
	 * line.
	 */
	public String dumpModelToFile(String serviceName, int customerID,
			String fileName) throws Exception {
		BLELogFactory.setThreadLogContext(_trinity.getLogContextType());

		TrinityContextID contextID = Trinity.createContextID(serviceName,
				customerID);
		BLECustomerContext context = _trinity.getContext(contextID);
		// The returned message shows fileName as passed, but the file that is opened uses the
		// URL-decoded name, so a+b.txt is written as "a b.txt".
		File fileToWrite = new File(fileName);
		try {
			// With no matching context, no file is created and the same message is still returned.
			if (context != null) {
				FileWriter fout = new FileWriter(unescape(fileName));
				BufferedWriter bufout = new BufferedWriter(fout);
				PrintWriter out = new PrintWriter(bufout);

				BLEContextModel model = context.getModel();
				Collection allNodes = model.getAllNodes();
				Iterator nodesIter = allNodes.iterator();
				while (nodesIter.hasNext()) {
					CoreNode node = (CoreNode) nodesIter.next();
					out.println(node.getID() + " (" + node.getType() + ") "
							+ node.getProperties());
					out.println("--- parents links: ");
					Collection parents = node.getParentConnections();
					// Nodes may report null or empty connection collections; either case prints
					// only the header line.
					if (parents != null && parents.size() != 0) {
						Iterator parentsIter = parents.iterator();
						while (parentsIter.hasNext()) {
							CoreConnection conn = (CoreConnection) parentsIter
									.next();
							out.println("       " + conn.getID() + " parent "
									+ conn.getParent().getID() + " ("
									+ conn.getType() + ") "
									+ conn.getProperties());
						}
					}
					out.println("--- children links: ");
					Collection children = node.getChildrenConnections();
					if (children != null && children.size() != 0) {
						Iterator childrenIter = children.iterator();
						while (childrenIter.hasNext()) {
							CoreConnection conn = (CoreConnection) childrenIter
									.next();
							out.println("       " + conn.getID() + " child "
									+ conn.getChild().getID() + " ("
									+ conn.getType() + ") "
									+ conn.getProperties());
						}
					}
					out.println("--- dimensions: ");
					List dimensions = node.getDimensions();
					Iterator dimsIter = dimensions.iterator();
					while (dimsIter.hasNext()) {
						CoreDimension dim = (CoreDimension) dimsIter.next();
						out.println("       " + dim.getID() + " ("
								+ dim.getType() + ") " + dim.getProperties());
						out.println("       --- objectives:");
						List objectives = dim.getObjectives();
						Iterator objIter = objectives.iterator();
						while (objIter.hasNext()) {
							CoreObjective obj = (CoreObjective) objIter.next();
							out.println("                 "
									+ obj.getTemplate().getID());
						}
					}
					out.println();
				}
				out.close();
			}
		} catch (Throwable e) {
			return "Tried to write to file " + fileToWrite;
		}
		return "Tried to write to file " + fileToWrite;
	}

	/**
	 * Delegates to the context's pass manager for its status text; only the lookup and the
	 * not-found message are handled here.
	 */
	public String showCustomerModelLocks(String serviceName, int customerID)
			throws Exception {
		BLELogFactory.setThreadLogContext(_trinity.getLogContextType());

		TrinityContextID contextID = Trinity.createContextID(serviceName,
				customerID);
		BLECustomerContext context = _trinity.getContext(contextID);
		if (context != null) {
			return context.getPassManager().getStatus();
		} else {
			return "No context for customer " + customerID + " found !";
		}
	}

	/**
	 * Lists only root nodes, meaning nodes whose parent connections are null or empty, in the same
	 * HTML layout as showCustomerModelContents but with no 500-node cap. For example, 3 roots
	 * among 40 nodes give a header reading "3 roots found (out of total 40 nodes)".
	 */
	@Override
	public String showCustomerModelRoots(String serviceName, int customerID)
			throws Exception {
		BLELogFactory.setThreadLogContext(_trinity.getLogContextType());

		TrinityContextID contextID = Trinity.createContextID(serviceName,
				customerID);
		BLECustomerContext context = _trinity.getContext(contextID);
		if (context != null) {
			StringBuffer buffer = new StringBuffer();
			BLEContextModel model = context.getModel();
			Collection allNodes = model.getAllNodes();
			// Roots are gathered first so the header can report their count before any node is
			// printed.
			List rootsList = new ArrayList();
			Iterator iter = allNodes.iterator();
			CoreNode node;
			while (iter.hasNext()) {
				node = (CoreNode) iter.next();
				if (node.getParentConnections() == null
						|| node.getParentConnections().size() == 0) {
					rootsList.add(node);
				}
			}
			buffer.append("<BR><B>").append(rootsList.size()).append(
					" roots found (out of total ").append(allNodes.size())
					.append(" nodes):</B><BR>\n");
			Iterator rootsIter = rootsList.iterator();
			while (rootsIter.hasNext()) {
				node = (CoreNode) rootsIter.next();
				if (node.getParentConnections() == null
						|| node.getParentConnections().size() == 0) {
					buffer.append("&nbsp; Root node: ").append(node.getID())
							.append(" (").append(node.getType()).append(
									")<BR>\n");
					List dimensions = node.getDimensions();
					Iterator dimsIter = dimensions.iterator();
					while (dimsIter.hasNext()) {
						CoreDimension dim = (CoreDimension) dimsIter.next();
						buffer.append("&nbsp; &nbsp; Dim. ").append(dim.getID())
								.append(" (").append(dim.getType()).append(
										")<BR>\n");
						List objectives = dim.getObjectives();
						Iterator objIter = objectives.iterator();
						while (objIter.hasNext()) {
							CoreObjective obj = (CoreObjective) objIter.next();
							buffer
									.append("&nbsp; &nbsp; &nbsp; Obj. ")
									.append(obj.getTemplate().getID()).append(
											" (").append(
											obj.getTemplate().getType()).append(
											")<BR>\n");
						}
					}
				}
			}

			return buffer.toString();
		} else {
			return "No context for customer " + customerID + " found !";
		}
	}

	/**
	 * Reloads rules for one context only. The success text is returned whenever the engine call
	 * returns without throwing.
	 */
	public String reloadRules(String serviceName, int customerID)
			throws Exception {
		BLELogFactory.setThreadLogContext(_trinity.getLogContextType());

		TrinityContextID contextID = Trinity.createContextID(serviceName,
				customerID);
		BLECustomerContext context = _trinity.getContext(contextID);
		if (null != context) {
			_trinity.reloadRules(context);
			return "Reload rules succeeded";
		} else {
			return "Cannot find context for customer " + customerID;
		}
	}

	/**
	 * Reloads rules across the whole engine without a context lookup, so there is no not-found
	 * case.
	 */
	public String reloadRules() throws Exception {
		BLELogFactory.setThreadLogContext(_trinity.getLogContextType());

		_trinity.reloadRules();
		return "Reload rules succeeded";
	}

	/**
	 * A new cleaner is created for each call and bound to this engine before cleaning. Its return
	 * value is reported as the number of nodes removed.
	 */
	public String cleanDnodeProducts(String serviceName, int customerID)
			throws Exception {
		BLELogFactory.setThreadLogContext(_trinity.getLogContextType());

		TrinityContextID contextID = Trinity.createContextID(serviceName,
				customerID);
		BLECustomerContext context = _trinity.getContext(contextID);
		if (null != context) {
			DNodeProductsCleaner cleaner = new DNodeProductsCleaner();
			cleaner.setEngine(this._trinity);
			int removed = cleaner.cleanFossilProductsForContext(context);
			return "Clean dnode factory products succeeded. Total number of nodes removed from this action: " +removed;
		} else {
			return "Cannot find context for customer " + customerID;
		}
	}

	/**
	 * Lists the raw global settings inside a PRE block, one line per entry in the map's iteration
	 * order. Keys and values are cast to String, so a non-String entry throws ClassCastException,
	 * while a null value prints as null.
	 */
	@Override
	public String showGlobalSettings() throws Exception {
		Map map = _trinity.getSettingsAdapter().getAllRawGlobalSettings();
		if (map != null) {
			StringBuffer buff = new StringBuffer("<PRE>");

			String key, value;
			for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
				key = (String) iter.next();
				value = (String) map.get(key);
				buff.append("  '").append(key).append("' = '").append(value)
						.append("'\n");
			}

			buff.append("</PRE>");
			
			return buff.toString();
		}

		return "The resulting settings Map is null.";
	}

	/**
	 * Uses the same format as showGlobalSettings, but the settings are looked up by customer ID
	 * alone, with no service name.
	 */
	@Override
	public String showCustomerSettings(int customerID) throws Exception {
		Map map = _trinity.getSettingsAdapter().getAllRawCustomerSettings(
				customerID);
		if (map != null) {
			StringBuffer buff = new StringBuffer("<PRE>");

			String key, value;
			for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
				key = (String) iter.next();
				value = (String) map.get(key);
				buff.append("  '").append(key).append("' = '").append(value)
						.append("'\n");
			}

			buff.append("</PRE>");
			
			return buff.toString();
		}

		return "The resulting settings Map is null.";
	}

	/**
	 * The success text reports only that restartContext returned without throwing.
	 */
	public String restartContext(String serviceName, int customerID)
			throws Exception {
		BLELogFactory.setThreadLogContext(_trinity.getLogContextType());

		String status;
		TrinityContextID contextID = Trinity.createContextID(serviceName,
				customerID);
		BLECustomerContext context = _trinity.getContext(contextID);
		if (null != context) {
			_trinity.restartContext(context);
			status = "Success (customer context will be started soon by HA Controller)";
		} else {
			status = "Cannot find context for customer " + customerID;
		}

		return status;
	}

	@Override
	public void resetStatistics() throws Exception {
		_trinity.resetStatistics();
	}

	/**
	 * Collects a new Statistics object from the engine on each call and returns its toString()
	 * text.
	 */
	@Override
	public String showCurrentStatistics() throws Exception {
		Statistics statistics = this._trinity.collectStatistics();
		return statistics.toString();
	}

	/**
	 * Decodes a URL-encoded string ('+' and %XX escapes), assembling UTF-8
	 * multi-byte sequences into characters.
	 */
	private static String unescape(String s) {
		StringBuffer result = new StringBuffer();
		int length = s.length();
		int accumulator = 0;
		int j = -1; // remaining continuation bytes
		int i;
		int high, low;
		char c;
		// Each character is first turned into a value i: '+' gives a space, %XX gives the hex
		// pair, and anything else gives its own char code. Then i is fed to the UTF-8 assembly
		// below.
		for (int l = 0; l < length; l++) {
			switch (c = s.charAt(l)) {
			case '+':
				i = ' ';
				break;
			case '%':
				// Reads the next two characters as hex digits. A '%' among the last two characters
				// throws StringIndexOutOfBoundsException, and non-hex characters are masked to
				// four bits rather than rejected.
				c = s.charAt(++l);
				high = (Character.isDigit(c) ? c - '0' : 10
						+ Character.toLowerCase(c) - 'a') & 0xF;
				c = s.charAt(++l);
				low = (Character.isDigit(c) ? c - '0' : 10
						+ Character.toLowerCase(c) - 'a') & 0xF;
				// For %C3, high is 12 and low is 3, so i is 0xC3.
				i = (high << 4) | low;
				break;
			default:
				i = c;
			}
			// Continuing %C3%A9: 0xC3 set accumulator to 3 and j to 1, then 0xA9 gives (3 << 6) |
			// 0x29 = 233, j reaches 0, and U+00E9 is appended. A stray continuation byte before
			// any lead byte drives j below zero and appends nothing.
			if ((i & 0xC0) == 0x80) { // 10xxxxxx (continuation byte)
				accumulator = (accumulator << 6) | (i & 0x3F); // Add 6 bits to
																// accumulator
				j--; // Decrement count
				if (j == 0) {
					result.append((char) accumulator);
				}
			} else if ((i & 0x80) == 0x00) { // 0xxxxxxx (yields 7 bits)
				result.append((char) i);
			} else if ((i & 0xE0) == 0xC0) { // 110xxxxx (yields 5 bits)
				accumulator = i & 0x1F;
				j = 1;
			} else if ((i & 0xF0) == 0xE0) { // 1110xxxx (yields 4 bits)
				accumulator = i & 0x0F;
				j = 2;
			} else if ((i & 0xF8) == 0xF0) { // 11110xxx (yields 3 bits)
				accumulator = i & 0x07;
				j = 3;
			} else if ((i & 0xFC) == 0xF8) { // 111110xx (yields 2 bits)
				accumulator = i & 0x03;
				j = 4;
			} else { // 1111110x (yields 1 bit)
				accumulator = i & 0x01;
				j = 5;
			}
		}
		return result.toString();
	}

	public static void main(String[] args) throws IOException {
		System.out.println(unescape("Topaz%3Aservice%3DBLE-Online-Server"));
	}

}
