package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: a free or bound boolean variable. */
public class SMTBoolVariable<S> extends SMTBoolExpr<S> {
	private final String name;

	public SMTBoolVariable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
