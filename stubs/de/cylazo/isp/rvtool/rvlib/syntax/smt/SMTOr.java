package de.cylazo.isp.rvtool.rvlib.syntax.smt;

import com.google.common.collect.ImmutableList;

import java.util.List;

/** Stands in for the host's library: the disjunction of its expressions. */
public class SMTOr<S> extends SMTBoolExpr<S> {
	public SMTOr(List<? extends SMTBoolExpr<S>> expressions) {
		super(expressions);
	}

	public ImmutableList<SMTBoolExpr<S>> getExpressions() {
		return operands();
	}
}
