package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: exists real variable, expression. */
public class SMTRealExists<S> extends SMTBoolQuantifier<S> {
	public SMTRealExists(String variable, SMTBoolExpr<S> expression) {
		super(variable, expression);
	}
}
