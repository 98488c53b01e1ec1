package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: true or false. */
public class SMTBool<S> extends SMTBoolExpr<S> {
	private final boolean value;

	public SMTBool(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}
}
