package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: a free or bound integer variable. */
public class SMTIntVariable<S> extends SMTArithExpr<S> {
	private final String name;

	public SMTIntVariable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
