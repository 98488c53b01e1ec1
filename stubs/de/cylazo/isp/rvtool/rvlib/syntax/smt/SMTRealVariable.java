package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: a free or bound real variable. */
public class SMTRealVariable<S> extends SMTArithExpr<S> {
	private final String name;

	public SMTRealVariable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
