/*
 * Lazily created singleton that hands out the shared GsonParser or TlcyParser; each getter
 * delegates to that parser's own getInstance.
 */
package com.brabevel.net.business.base.parser;

public class ParserFactory {

	private ParserFactory() {

	}

	private static ParserFactory factory;

	public static ParserFactory getInstance() {
		if (factory == null) {
			synchronized (ParserFactory.class) {
				if (factory == null) {
					factory = new ParserFactory();
				}
			}
		}
		return factory;
	}

	public IParser getGsonParser() {

		return GsonParser.getInstance();
	}

	public IParser getTlcyParser() {

		return TlcyParser.getInstance();
	}
}
