package de.cylazo.isp.rvtool.rvlib.syntax.smt;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

/** Stands in for the host's library: a symbol, resolved to a boolean value from outside. */
public class SMTBoolSymbol<S> extends SMTBoolExpr<S> {
	private final S symbol;

	public SMTBoolSymbol(S symbol) {
		this.symbol = symbol;
	}

	@Override
	public ImmutableSet<S> getSymbols() {
		return ImmutableSet.of(symbol);
	}

	@Override
	@SuppressWarnings("unchecked")
	public SMTBoolExpr<Void> resolveSymbols(ImmutableMap<S, SMTExpr<Void>> symbols2values) {
		SMTExpr<Void> value = symbols2values.get(symbol);
		return value == null ? (SMTBoolExpr<Void>) (SMTBoolExpr<?>) this : (SMTBoolExpr<Void>) value;
	}
}
