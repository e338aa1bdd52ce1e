/*
 * Base for creative elements, carrying an element id, a sequence number and an ad id. Init is a
 * self-typed builder base: subclasses store these three values through the chained setters, return
 * themselves from self, and supply buildElement, which build calls with the stored values.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Base class for creative elements such as CompanionAds, holding the
 * id, adId and sequence attributes.
 */
abstract class CreativeElement {

  @Nullable
  final String elementId;
  @Nullable
  final Integer sequence;
  @Nullable
  final String adId;

  protected CreativeElement(@Nullable String elementId, @Nullable Integer sequence,
                            @Nullable String adId) {
    this.elementId = elementId;
    this.sequence = sequence;
    this.adId = adId;
  }

  /**
   * T is the concrete builder type, so the setters return it without casts; R is the element type
   * that buildElement creates.
   */
  abstract static class Init<T extends Init<T, R>, R extends CreativeElement> {

    @Nullable
    private String elementId;
    @Nullable
    private Integer sequence;
    @Nullable
    private String adId;

    Init() {
    }

    /**
     * Copies the three shared values, so a subclass copy builder keeps them when it builds again.
     */
    Init(@NonNull CreativeElement element) {
      this.elementId = element.elementId;
      this.sequence = element.sequence;
      this.adId = element.adId;
    }

    @Nullable
    protected abstract R buildElement(@Nullable String id,
        @Nullable Integer sequence, @Nullable String adId);

    @NonNull
    abstract T self();

    @NonNull
    public T setId(@Nullable String elementId) {
      this.elementId = elementId;
      return self();
    }

    @NonNull
    public T setAdID(@Nullable String adId) {
      this.adId = adId;
      return self();
    }

    @NonNull
    public T setSequence(@Nullable Integer sequence) {
      this.sequence = sequence;
      return self();
    }

    /**
     * Returns null whenever buildElement does, e.g. when a subclass finds no valid content.
     */
    @Nullable
    R build() {
      return buildElement(elementId, sequence, adId);
    }

  }

}
