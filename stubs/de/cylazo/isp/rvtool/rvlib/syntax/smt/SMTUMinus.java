package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: the negative of its expression. */
public class SMTUMinus<S> extends SMTArithExpr<S> {
	public SMTUMinus(SMTArithExpr<S> expression) {
		super(expression);
	}

	public SMTArithExpr<S> getExpression() {
		return operand(0);
	}
}
