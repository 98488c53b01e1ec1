package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: exists boolean variable, expression. */
public class SMTBoolExists<S> extends SMTBoolQuantifier<S> {
	public SMTBoolExists(String variable, SMTBoolExpr<S> expression) {
		super(variable, expression);
	}
}
