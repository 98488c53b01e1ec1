package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: if condition then thenExpr else elseExpr, boolean. */
public class SMTBoolIte<S> extends SMTBoolExpr<S> {
	public SMTBoolIte(SMTBoolExpr<S> condition, SMTBoolExpr<S> thenExpr, SMTBoolExpr<S> elseExpr) {
		super(condition, thenExpr, elseExpr);
	}

	public SMTBoolExpr<S> getCondition() {
		return operand(0);
	}

	public SMTBoolExpr<S> getThenExpr() {
		return operand(1);
	}

	public SMTBoolExpr<S> getElseExpr() {
		return operand(2);
	}
}
