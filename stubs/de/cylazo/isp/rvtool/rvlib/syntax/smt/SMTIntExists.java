package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: exists integer variable, expression. */
public class SMTIntExists<S> extends SMTBoolQuantifier<S> {
	public SMTIntExists(String variable, SMTBoolExpr<S> expression) {
		super(variable, expression);
	}
}
