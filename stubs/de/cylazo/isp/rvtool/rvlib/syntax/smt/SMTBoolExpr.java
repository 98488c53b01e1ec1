package de.cylazo.isp.rvtool.rvlib.syntax.smt;

import com.google.common.collect.ImmutableMap;

import java.util.List;

/** Stands in for the host's library: a boolean expression. */
public abstract class SMTBoolExpr<S> extends SMTExpr<S> {
	@SafeVarargs
	protected SMTBoolExpr(SMTExpr<S>... operands) {
		super(operands);
	}

	protected SMTBoolExpr(List<? extends SMTExpr<S>> operands) {
		super(operands);
	}

	@Override
	public SMTBoolExpr<Void> resolveSymbols(ImmutableMap<S, SMTExpr<Void>> symbols2values) {
		return (SMTBoolExpr<Void>) super.resolveSymbols(symbols2values);
	}
}
