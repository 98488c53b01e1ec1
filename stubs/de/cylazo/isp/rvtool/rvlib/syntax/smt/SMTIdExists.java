package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: exists object id variable, expression. */
public class SMTIdExists<S> extends SMTIdQuantifier<S> {
	public SMTIdExists(String variable, SMTBoolExpr<S> expression) {
		super(variable, expression);
	}
}
