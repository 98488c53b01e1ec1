package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: a free or bound object id variable. */
public class SMTIdVariable<S> extends SMTExpr<S> {
	private final String name;

	public SMTIdVariable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
