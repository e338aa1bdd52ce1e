package com.mg.kode.kodebrowser.data;

public class DefaultNewsRepository implements NewsRepository {
}
