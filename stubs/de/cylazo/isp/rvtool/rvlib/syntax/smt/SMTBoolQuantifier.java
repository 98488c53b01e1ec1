package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: a quantifier over variable with body expression. */
public abstract class SMTBoolQuantifier<S> extends SMTBoolExpr<S> {
	private final String variable;

	protected SMTBoolQuantifier(String variable, SMTBoolExpr<S> expression) {
		super(expression);
		this.variable = variable;
	}

	public String getVariable() {
		return variable;
	}

	public SMTBoolExpr<S> getExpression() {
		return operand(0);
	}
}
