package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: for all real variable, expression. */
public class SMTRealForall<S> extends SMTBoolQuantifier<S> {
	public SMTRealForall(String variable, SMTBoolExpr<S> expression) {
		super(variable, expression);
	}
}
