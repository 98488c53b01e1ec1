package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: an object, equal only to itself. */
public class SMTId<S> extends SMTExpr<S> {
	private final Object object;

	public SMTId(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}
